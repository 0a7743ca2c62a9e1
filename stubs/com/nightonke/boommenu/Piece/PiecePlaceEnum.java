// Stand-in for the boom-menu library, which no registry serves: how the dots on the button are laid out.
package com.nightonke.boommenu.Piece;

public enum PiecePlaceEnum {
    DOT_7_4, DOT_8_1
}
