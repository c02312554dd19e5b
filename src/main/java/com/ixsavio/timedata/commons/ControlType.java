/*
 * Kinds of input control for a form question, numbered 1 to 4. getValue returns the number.
 */
package com.ixsavio.timedata.commons;

public enum ControlType {
    Textbox(1),
    Combobox(2),
    Listbox(3),
    RefNo(4);

    private int value;

    ControlType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
