package com.elnetec.penelope.mesh.interfaces;

/**
 * Interface for simplices, geometrical objects with a minimum of Vertices to
 * create a closed area/volume in a specific dimension. For an example, in a
 * bi-dimensional space, a Triangle and a Square are both 2D simplices. Each
 * simplex has an id.
 * 
 */
public interface Simplex extends Identifiable {

    /**
     * Ids are mutable. The iterators keep ids they have returned in TreeSets, so renumbering
     * during a walk defeats their duplicate checks.
     */
    void setId(int aId);

    /**
     * Returns the dimension of the Simplex. A geometric shape is a simplex when
     * its dimension matches the number of Vertices composing it. For example a
     * Tetrahedron with four Vertices is a 3D simplex in a 3 dimension space.
     * 
     * @return the dimension of the Simplex.
     */
    int getSimplexDimension();

    /**
     * Returns coordinates of the the centre of Simplex. This barycentre is
     * equally placed between the Vertices of the Simplex.
     *
     * @return the coordinates of the centroid.
     */
    public double[] getIsoBarycentre();

}
