/*
 * HTTP methods a Command can use, each tagged with a number (1 and 2).
 */
package com.ixsavio.timedata.commands;

public enum CommandType {
    GET(1), POST(2);

    private int mValue;
    CommandType(int value) {
        mValue = value;
    }
}
