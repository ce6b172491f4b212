/*
 * Holds two permission name strings as constants so code can refer to them without repeating the
 * literals.
 */
package com.manuelpeinado.refreshactionitem;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="za.co.zalviro.trafficalert.permission.C2D_MESSAGE";

        public static final String MAPS_RECEIVE="za.co.zalviro.trafficalert.permission.MAPS_RECEIVE";
    }
}
