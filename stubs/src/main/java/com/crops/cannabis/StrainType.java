// Replacement for the crops mod (morefood_crops), which can't be had here: the three strain types.
package com.crops.cannabis;

public enum StrainType {
    INDICA, SATIVA, HYBRID
}
