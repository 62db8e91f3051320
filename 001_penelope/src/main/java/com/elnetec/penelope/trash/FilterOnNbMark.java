package com.elnetec.penelope.trash;

import com.elnetec.penelope.mesh.interfaces.Simplex;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Filters the data inserted by {@link #addObject(Simplex)} on
 * {@link Simplex#getId()}. Only objects whose id occurs at least
 * <code>nbMark</code> times are kept, each of them once. The filter is
 * activated by calling {@link #getFilteredData()}.
 */
public class FilterOnNbMark {

    private final int nbLimit;
    private final ArrayList<Simplex> data;
    private boolean alreadyFiltered = false;

    /**
     * Creates a new filter on <code>mark-1</code> on the field of
     * {@link Simplex#getId()}
     * 
     * @param nbMark the the number of mark that the object must have in the
     *        filtered data
     */
    public FilterOnNbMark( int nbMark ) {
        // currentCount counts repeats after the first occurrence, hence nbMark - 1. With nbMark 2
        // the limit is 1, so an object is kept on its second occurrence.
        nbLimit = nbMark - 1;
        data = new ArrayList<Simplex>();
    }

    /**
     * Adds an object to the filter queue
     * 
     * @param obj the object to filter
     */
    public void addObject( Simplex obj ) {
        data.add( obj );
    }

    /**
     * Filters the queue on <code>mark-1</code> on the field of
     * {@link Simplex#getId()}
     */
    private void applyFilter() {
        int lastId = -1;
        int currentCount = -1;
        // Transform Arraylist to a sort Array
        final Simplex[] allData = data.toArray( new Simplex[0] );
        // Counting relies on the natural ordering of Simplex placing objects with equal ids next
        // to each other.
        Arrays.sort( allData );
        // data is reused as the output list.
        data.clear();
        // Count the number of mark for each type of object
        int index = allData.length;
        Simplex meshObj;
        // The walk runs from the end of the sorted array; the count restarts whenever the id
        // changes.
        while ( index > 0 ) {
            index--;
            meshObj = allData[index];
            // New object
            if ( meshObj.getId() != lastId ) {
                lastId = meshObj.getId();
                currentCount = 0;
            }
            else {
                currentCount++;
            }
            // Equality rather than ≥ adds each id only once, even when it occurs more than nbMark
            // times. With nbMark 1 every distinct id is kept; with nbMark 0 the limit -1 is never
            // reached, so nothing is kept.
            if ( currentCount == nbLimit ) {
                data.add( meshObj );
            }
        }
        alreadyFiltered = true;
    }

    /**
     * Returns an {@link ArrayList} contains the object added to the filter queue
     * by {@link #addObject(Simplex)} present <code>mark-1</code> on the field
     * of {@link Simplex#getId()}
     * 
     * @return An {@link ArrayList} contains the object added to the filter
     *         queue by {@link #addObject(Simplex)} with <code>mark-1</code> on
     *         the field of {@link Simplex#getId()}
     */
    public ArrayList<Simplex> getFilteredData() {
        // Filtering runs only on the first call. Objects added afterwards are appended to the
        // returned list unfiltered.
        if ( !alreadyFiltered ) {
            applyFilter();
        }
        return data;
    }

}
