// Stand-in for the boom-menu library, which no registry serves: how the entries are laid out.
package com.nightonke.boommenu.BoomButtons;

public enum ButtonPlaceEnum {
    SC_7_4, SC_8_1
}
