package com.elnetec.penelope.mesh.interfaces;

import com.elnetec.penelope.mesh.MeshType;

/**
 * Interface for Fields. Fields are a collection of data which can be attached to a
 * Mesh.
 * 
 */
public interface Field extends Identifiable {

    /**
     * The id can be reassigned after creation, and getId from Identifiable returns the value set
     * here.
     */
    public void setId(int aId);

    /**
     * The name is one of the metadata that getMetaDataAsString joins with " - ".
     */
    public void setName(String aName);

    /**
     * Returns the name of the Field.
     * 
     * @return the name of the Field
     */
    public String getName();

    /**
     * The description is read back by getDescription and can be replaced at any time.
     */
    public void setDescription(String aDescription);

    /**
     * Returns the description of the Field.
     * 
     * @return the description of the Field
     */
    public String getDescription();

    /**
     * Returns a String containing the different metadata of the field like name.
     * Each metadata is separate with the next one with a dash " - ".
     * 
     * @return information on the field.
     */
    public String getMetaDataAsString();
    
    /**
     * Returns the number of mesh elements attached to the Field.
     * 
     * @return number of mesh elements
     */
    public int getNbMeshElements();

    /**
     * Returns the MeshType represented by the kind of MeshElement attatched to the field.
     * 
     * @return MeshTYpe attached to the field
     */
    public MeshType getMeshType();
    
}
