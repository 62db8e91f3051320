package com.elnetec.penelope.mesh.unit;

import com.elnetec.penelope.mesh.interfaces.Unit;

/**
 * Basic string implementation of Unit interface. The unit and the standard
 * unit are kept as symbols, without surrounding brackets.
 */
public class SimpleStringUnit implements Unit, Cloneable {

	private String unit;
	private String standardUnit;

	/**
	 * Default constructor string unit
	 */
	public SimpleStringUnit() {
		this.unit = "";
		this.standardUnit = "";
	}

	/**
	 * Constructor to create a default unit with the same unit as the standard
	 * unit
	 * 
	 * @param standardUnitSymbol
	 *            the symbol that will be used as standard unit and current unit
	 */
	public SimpleStringUnit(String standardUnitSymbol) {
		setStandardUnitSymbol(standardUnitSymbol);
	}

	public String getStandardUnitAsString() {
		// Only this getter adds brackets: with standard unit m it returns [m].
		return "[" + this.standardUnit + "]";
	}

	/**
	 * Returns this object itself, so changes made through either reference are shared.
	 */
	public Unit getUnit() {
		return this;
	}

	public String getUnitAsString() {
		return this.unit;
	}

	public void setStandardUnit(Unit unit) {
		this.unit = unit.getUnitAsString().replace("[", "").replace("]", "");
		this.standardUnit = unit.getStandardUnitAsString().replace("[", "").replace("]", "");
	}

	public void setStandardUnitSymbol(String symbol) {
		this.standardUnit = symbol.replace("[", "").replace("]", "");
		this.unit = convertStandardUnitToUnit(this.standardUnit);
	}

	public void setUnit(Unit unit) {
		this.unit = unit.getUnitAsString().replace("[", "").replace("]", "");
		this.standardUnit = unit.getStandardUnitAsString().replace("[", "").replace("]", "");
	}

	public void setUnitSymbol(String symbol) {
		this.unit = symbol.replace("[", "").replace("]", "");
		this.standardUnit = convertUnitToStandardUnit(this.unit);
	}

	/**
	 * Returns its input unchanged, brackets included.
	 */
	private String convertUnitToStandardUnit(String unit) {
		return unit;
	}

	private String convertStandardUnitToUnit(String standardUnit) {
		return standardUnit;
	}

	/**
	 * Only unit takes part in hashCode and equals, so units that differ only in their standard
	 * unit are equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((unit == null) ? 0 : unit.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// This is an exact class check, so an instance of a subclass never equals a
		// SimpleStringUnit.
		if (getClass() != obj.getClass())
			return false;
		SimpleStringUnit other = (SimpleStringUnit) obj;
		if (unit == null) {
			if (other.unit != null)
				return false;
		} else if (!unit.equals(other.unit))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SimpleStringUnit [unit=" + unit + ", standardUnit=" + standardUnit + "]";
	}

	public Unit clone() {
		Unit duplicatedUnit = null;

		// This cannot fail, since the class implements Cloneable, and the String fields are shared
		// with the copy.
		try {
			duplicatedUnit = (Unit) super.clone();
		} catch (CloneNotSupportedException excpt) {
			excpt.printStackTrace(System.err);
		}
		return duplicatedUnit;
	}

}
