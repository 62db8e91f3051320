/*
 * Contract for sources that build a DataFieldManager, failing with DataFieldLoadException.
 */
package com.elnetec.penelope.field.io;

import com.elnetec.penelope.field.DataFieldManager;

public interface DataFieldLoader {

	public DataFieldManager getDataSet() throws DataFieldLoadException;

}
