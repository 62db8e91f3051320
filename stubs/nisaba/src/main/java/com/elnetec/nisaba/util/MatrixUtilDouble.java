/*
 * Stand-in for the maker's nisaba helper library, which no registry serves. It holds only the
 * member Penelope calls, doing the real arithmetic.
 */
package com.elnetec.nisaba.util;

/**
 * Arithmetic on matrices stored as flat arrays of doubles, row after row.
 */
public final class MatrixUtilDouble {

    private MatrixUtilDouble() {
    }

    /**
     * Returns the determinant of a 4x4 matrix given as 16 values in row-major order, expanded
     * along its first row.
     *
     * @param aMatrix the 16 values, row after row
     * @return the determinant
     */
    public static double detM4(double[] aMatrix) {
        double answer = 0;
        for (int column = 0; column < 4; column++) {
            double[][] minor = new double[3][3];
            for (int row = 1; row < 4; row++) {
                int minorColumn = 0;
                for (int other = 0; other < 4; other++) {
                    if (other != column) {
                        minor[row - 1][minorColumn++] = aMatrix[row * 4 + other];
                    }
                }
            }
            double sign = column % 2 == 0 ? 1 : -1;
            answer += sign * aMatrix[column] * VectorUtilDouble.det3(minor[0], minor[1], minor[2]);
        }
        return answer;
    }
}
