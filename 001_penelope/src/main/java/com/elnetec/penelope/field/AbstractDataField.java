package com.elnetec.penelope.field;

import com.elnetec.penelope.field.interfaces.DataArray;
import com.elnetec.penelope.field.interfaces.DataField;
import com.elnetec.penelope.mesh.MeshType;
import com.elnetec.penelope.mesh.interfaces.Identifiable;
import com.elnetec.penelope.mesh.interfaces.MeshElement;
import com.elnetec.penelope.mesh.interfaces.MeshMask;
import com.elnetec.penelope.mesh.interfaces.Unit;

/**
 * Implementation of an abstract DataField
 * 
 * @param <DataType> type of data which are in the dataArray
 * @param <MeshElementType> type of mesh element on which the data are
 */
public abstract class AbstractDataField<DataType, MeshElementType extends MeshElement> implements DataField<DataType, MeshElementType> {
   
   /** ID of the DataField */
   private int id = -1;
   
   /** Name of the DataField */
   private String name;
   
   /** Short Description of the datafield */
   private String description = "";
   
   /** Localisation of the datafield */
   private final MeshType localisation;
   
   /** Has the data field a coherent state */
   private boolean isValid = false;
   
   /** TimeStamp of the DataField */
   private int timeStamp = -1;
   
   /** Unit of the datafield */
   private Unit unit;
   
   /**
    * Stays null until setVtkFormatPrefered is called. Each concrete subclass sets it to its own
    * mesh type right after this class's constructor returns.
    */
   private MeshType vtkFormatPrefered;
   
   /** MeshField on which is applied the DataField */
   private MeshMask<MeshElementType> meshMask;
   
   /** Array of datas containing all the datas of this DataField */
   private DataArray<DataType> dataArray = null;
   
   /**
    * Default Constructor
    * 
    * @param id ID of the DataField
    * @param meshType type of mesh for this DataField
    * @param name of the DataField
    * @param description short description of the DataField
    * @param meshMask on which the DataField is applied
    */
   public AbstractDataField(int id, MeshType meshType, String name, String description, MeshMask<MeshElementType> meshMask) {
      // Passes a null data array. getNbMeshElements and getMetaDataAsString throw a
      // NullPointerException until setDataArray supplies one.
      this(id, meshType, name, description, meshMask, null);
   }
   
   /**
    * Default Constructor
    * 
    * @param id ID of the DataField
    * @param meshType type of mesh for this DataField
    * @param name of the DataField
    * @param aDescription short description of the DataField
    * @param meshField on which the DataField is applied
    * @param dataArray array containing the data of this DataField
    */
   public AbstractDataField(int id, MeshType meshType, String name, String aDescription, MeshMask<MeshElementType> meshField, DataArray<DataType> dataArray) {
      
      this.id = id;
      
      localisation = meshType;

      this.name = name;
      // A null description keeps the "" default, so getDescription never returns null.
      if(aDescription != null) {
         description = aDescription;
      }
      
      meshMask = meshField;
      
      this.dataArray = dataArray;
      
      // The mask gets this field while the constructor is still running, before any subclass
      // constructor body has run. At that moment vtkFormatPrefered is still null. A null mask is
      // allowed here and is simply not registered.
      if (meshMask != null) {
         meshMask.addDataField(this);
      }
      
   }
   
   /**
    * Set the DataArray which contains all the data of this field
    * 
    * @param dataArray contains all the data of this field
    */
   @Override
   public void setDataArray(DataArray<DataType> dataArray) {
          
      this.dataArray = dataArray;
   }
   
   /**
    * Set the id of the DataField
    * 
    * @param id of the DataField
    */
   @Override
   public void setId(int id) {
      this.id = id;
   }
   
   /**
    * Returns ID of the DataField
    * 
    * @return the ID of the DataField
    */
   @Override
   public int getId() {
      return id;
   }
   
   /**
    * Set the name of the DataField
    * 
    * @param name of the DataField
    */
   @Override
   public void setName(String name) {
      this.name = name;
   }
   
   /**
    * Gets the name of the DataField
    * 
    * @return the name of the DataField
    */
   @Override
   public String getName() {
      return name;
   }
   
   /**
    * Return the beautified name of the DataField
    * 
    * A beautified name is the name where blanks and special characters
    * are replaced by underscores
    * 
    * @return the beautified name of the DataField
    */
   public String getBeautifiedName() {
      
      // Every listed character becomes '_', so "p(x) a/b" gives "p_x__a_b". Other characters,
      // accented letters included, are kept as they are.
      char[] bannedChar = {' ', '/', '\\', '*', '$', '@', '#'
                           , '&', '"', '\'', '(', ')', '{', '}', '['
                           , ']', '=', '+', '?', ':', ';', '%'};
      char REPLACEMENT_CHAR = '_';
      
      // The name must be non-null, or the first replace throws a NullPointerException.
      String beautifiedName = getName();

      for(int i=0; i<bannedChar.length; i++) {
         beautifiedName = beautifiedName.replace(bannedChar[i], REPLACEMENT_CHAR);
      }
      
      return beautifiedName;
      
   }

   /**
    * Set information about the DataField
    * 
    * @param aDescription short description of the DataField
    */
   @Override
   public void setDescription(String aDescription) {
      // Null becomes "" here, the same as in the constructor.
      if(aDescription != null) {
         description = aDescription;
      } else {
         description = "";
      }
   }
   
   /**
    * Get information about the DataField
    * 
    * @return information about the DataField
    */
   @Override
   public String getDescription() {
      return description;
   }
   
   /**
    * Gets the type of mesh to which this DataField belongs
    * 
    * @return the type of mesh to which this DataField belongs
    */
   @Override
   public MeshType getMeshType() {
      return localisation;
   }
  
   /**
    * Set the unit of the data field
    * 
    * @param unit of the DataField
    */
   @Override
   public void setUnit(Unit unit) {
      this.unit = unit;
   }
   
   /**
    * Gets the unit of the DataField
    * 
    * @return the unit of the DataField
    */
   @Override
   public Unit getUnit() {
      return unit;
   }
   
   /**
    * Set the mesh Field of the DataField and register this DataField on it
    * 
    * @param meshMask of the DataField
    */
   @Override
   public void setMeshMask(MeshMask<MeshElementType> meshMask) {
      
      // Unlike the constructor, there is no null check. A null mask throws after the field has
      // already been assigned. The old mask, if any, is not told about the change.
      this.meshMask = meshMask;
      this.meshMask.addDataField(this);
      
   }
   
   /**
    * Returns the Mesh Field linked to the DataField
    * 
    * @return the Mesh Field linked to the DataField
    */
   @Override
   public MeshMask<MeshElementType> getMeshMask() {
      return meshMask;
   }
   
   /**
    * Returns the id of the Mesh Field linked to the DataField
    * 
    * @return the id of the Mesh Field linked to the DataField, -1 if there is none
    */
   public int getIdOfLinkedMeshField() {
      // -1 stands for "no mask", so masks whose real id is -1 cannot be told apart from no mask.
      if(meshMask != null) {
         return meshMask.getId();
      } else {
         return -1;
      }
   }

   /**
    * SetIsValid on the dataField
    * 
    * @param isValid if data are valid
    */
   public void setValid(boolean isValid) {
      this.isValid = isValid;
   }

   /**
    * return the isValid in the dataField
    * 
    * @return if the dataField is valid
    */
   public boolean isValid() {
      return isValid;
   }

   /**
    * Returns the timeStamp od the DataField
    * 
    * @return the timeStamp od the DataField
    */
   public int getTimeStamp() {
      return timeStamp;
   }

   /**
    * Set the timestamp
    * 
    * @param timeStamp of the DataField
    */
   public void setTimeStamp(int timeStamp) {
      this.timeStamp = timeStamp;
   }
   
   /**
    * 
    * Return the datafield metadata in String
    * 
    * @return the datafield metadata in String
    */
   @Override
   public String getMetaDataAsString() {
      // The result is six values, each ending with a newline, in this order: id, name,
      // description, mesh type, element count, mask id.
      return getId() + "\n" +
             getName() + "\n" +
             getDescription() + "\n" +
             getMeshType() + "\n" +
             getNbMeshElements() + "\n" +
             getIdOfLinkedMeshField() + "\n";
             
   }
   
   /**
    * Compares the id of the DataField with the id of the Identifiable passed in parameters
    * 
    * @param o object to be compare with
    * @return the difference between this id and the other id: zero if equal,
    *         negative if this id is smaller, positive if it is greater
    * @see Comparable#compareTo(Object)
    */
   @Override
   public int compareTo(Identifiable o) {
      // Subtraction only orders correctly while the two ids differ by less than 2^31. For example,
      // 5 - 3 = 2 means after, but Integer.MAX_VALUE - (-1) wraps to a negative value.
      return getId() - o.getId();
   }
   
   /**
    * Gets the dataArray linked to this DataField
    * 
    * @return the dataArray linked to this DataField
    */
   @Override
   public DataArray<DataType> getDataArray() {
      
      return dataArray;
   }

   @Override
   public int getNbMeshElements() {
      // The count comes from the data array, not from the mask.
      return dataArray.getNbData();
   }
   
   /**
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      return "AbstractDataField [id=" + id + ", name=" + name + ", localisation=" + localisation + ", isValid=" + isValid +
              ", timeStamp=" + timeStamp + ", unit=" + unit + ", meshMask=" + meshMask + ", dataArray=" + dataArray + "]";
   }

   @Override
   public MeshType getVtkFormatPrefered() {
      return vtkFormatPrefered;
   }

   /**
    * The subclass constructors set this to their own localisation. Any later call replaces that
    * value.
    */
   @Override
   public void setVtkFormatPrefered(MeshType meshType) {
      this.vtkFormatPrefered = meshType;
   }
   
}
