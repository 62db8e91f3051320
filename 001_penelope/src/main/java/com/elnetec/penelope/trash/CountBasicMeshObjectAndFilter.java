/*
 * Keeps, from a list of simplices, one object for each id that occurs at least nbMark times,
 * choosing its first occurrence in list order. setDataToFilter must come before getFilteredData,
 * which filters lazily and caches the result until the next setDataToFilter.
 */
package com.elnetec.penelope.trash;

import com.elnetec.penelope.mesh.interfaces.Simplex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class CountBasicMeshObjectAndFilter {

    private int[] count;
    private final int limit;
    private ArrayList<Simplex> basicMeshObjectList;
    private ArrayList<Simplex> filteredData;

    public CountBasicMeshObjectAndFilter( int nbMark ) {
        limit = nbMark;
    }

    public void setDataToFilter( ArrayList<Simplex> basicMeshObjectList, int biggestBasicMeshId ) {
        this.basicMeshObjectList = basicMeshObjectList;
        filteredData = null;
        // Ids must lie in 0..biggestBasicMeshId. Starting at -limit makes a count reach 0 once an
        // id is seen limit times.
        count = new int[ biggestBasicMeshId + 1 ];
        Arrays.fill( count, -limit );
    }

    private void applyFilter() {
        Simplex meshObject = null;
        Iterator<Simplex> iterator = basicMeshObjectList.iterator();
        while ( iterator.hasNext() ) {
            meshObject = iterator.next();
            count[meshObject.getId()]++;
        }
        filteredData = new ArrayList<Simplex>();
        iterator = basicMeshObjectList.iterator();
        while ( iterator.hasNext() ) {
            meshObject = iterator.next();
            // With limit 2, an id seen three times ends at 1, so its first object is kept and -1
            // skips the other two; an id seen once stays at -1 and is dropped.
            if ( count[ meshObject.getId() ] > -1 ) {
                count[ meshObject.getId() ] = -1;
                filteredData.add( meshObject );
            }
        }
    }

    public ArrayList<Simplex> getFilteredData() {
        // The result is computed once for each setDataToFilter call.
        if ( filteredData == null ) {
            applyFilter();
        }
        return filteredData;
    }

}
