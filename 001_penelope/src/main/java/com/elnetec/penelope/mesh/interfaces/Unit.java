package com.elnetec.penelope.mesh.interfaces;

/**
 * Interface for a Unit handling in Penelope. Objects implementing this interface can be
 * used similarly as a Quantity or a Unit in JScience. 
 * 
 */
public interface Unit {

	   /**
     * Setter for the Unit symbol of a Vertex.
     * 
     * @param aUnitSymbol the new Unit symbol.
     */
    public void setUnitSymbol(String aUnitSymbol);

    /**
     * Setter for the Standard Unit Symbol of a field.
     * 
     * @param aStandardUnitSymbol is the new field Standard Unit symbol.
     */
    public void setStandardUnitSymbol(String aStandardUnitSymbol);
    
    /**
     * Return the Unit used by the field. Must always return a Unit, never null.
     * 
     * @return the used Unit.
     */
    public Unit getUnit();

    /**
     * Set the Unit used by the field.
     * 
     * @param aUnit the used Unit.
     */
    public void setUnit(Unit aUnit);
    
    /**
     * Set the Standard Unit used by the field.
     * 
     * @param aUnit the used standard Unit.
     */
    public void setStandardUnit(Unit aUnit);

    /**
     * Returns the Unit symbol of a Vertex. 
     * 
     * @return the Unit symbol.
     */
    String getUnitAsString();
    
    /**
     * Get the Standard Unit Symbol of a field. The symbol can be null if it was not set
     * before or if the field use a Unit defined in JScience.
     * 
     * @return the SUnit Symbol.
     */
    public String getStandardUnitAsString();
    
}
