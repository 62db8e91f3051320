/*
 * Stand-in for the maker's nisaba helper library, which no registry serves. It holds only the
 * members Penelope calls, doing the real arithmetic on 3D vectors.
 */
package com.elnetec.nisaba.util;

/**
 * Arithmetic on vectors of three doubles.
 */
public final class VectorUtilDouble {

    private VectorUtilDouble() {
    }

    /**
     * Returns the cross product aFirst x aSecond as a new array.
     *
     * @param aFirst the left vector
     * @param aSecond the right vector
     * @return a new vector orthogonal to both
     */
    public static double[] crossProduct(double[] aFirst, double[] aSecond) {
        return new double[] {
            aFirst[1] * aSecond[2] - aFirst[2] * aSecond[1],
            aFirst[2] * aSecond[0] - aFirst[0] * aSecond[2],
            aFirst[0] * aSecond[1] - aFirst[1] * aSecond[0]};
    }

    /**
     * Returns the cross product of two 3D vectors, the same as crossProduct.
     *
     * @param aFirst the left vector
     * @param aSecond the right vector
     * @return a new vector orthogonal to both
     */
    public static double[] crossProduct3(double[] aFirst, double[] aSecond) {
        return crossProduct(aFirst, aSecond);
    }

    /**
     * Returns the determinant of the 3x3 matrix whose rows are the three vectors.
     *
     * @param aRow0 the first row
     * @param aRow1 the second row
     * @param aRow2 the third row
     * @return the determinant
     */
    public static double det3(double[] aRow0, double[] aRow1, double[] aRow2) {
        return scalarProduct(aRow0, crossProduct(aRow1, aRow2));
    }

    /**
     * Returns aFirst - aSecond as a new array.
     *
     * @param aFirst the vector subtracted from
     * @param aSecond the vector subtracted
     * @return a new vector holding the difference
     */
    public static double[] minusWithNew(double[] aFirst, double[] aSecond) {
        double[] answer = new double[aFirst.length];
        for (int i = 0; i < answer.length; i++) {
            answer[i] = aFirst[i] - aSecond[i];
        }
        return answer;
    }

    /**
     * Returns the euclidean length of a 3D vector.
     *
     * @param aVector the vector
     * @return its length
     */
    public static double norm3(double[] aVector) {
        return Math.sqrt(scalarProduct(aVector, aVector));
    }

    /**
     * Returns the scalar product of two 3D vectors.
     *
     * @param aFirst the first vector
     * @param aSecond the second vector
     * @return the sum of the products of their coordinates
     */
    public static double scalarProduct(double[] aFirst, double[] aSecond) {
        return aFirst[0] * aSecond[0] + aFirst[1] * aSecond[1] + aFirst[2] * aSecond[2];
    }
}
