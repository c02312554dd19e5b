/*
 * Kinds of answer input a form question can ask for, numbered 1 to 14 in declaration order.
 * getValue returns that number.
 */
package com.ixsavio.timedata.commons;

public enum AnswerInputType {
    FreeText(1),
    Capitalized(2),
    CapitalizedWords(3),
    CapitalizedSentences(4),
    Number(5),
    NumberSigned(6),
    NumberDecimal(7),
    NumberSignedDecimal(8),
    DateTime(9),
    Date(10),
    Time(11),
    Phone(12),
    Email(13),
    Url(14);

    private int value;

    AnswerInputType(int value) {
        this.value = value;
    }

    public int getValue() { return value; }
}
