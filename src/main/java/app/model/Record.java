/*
 * A category entry with an id and a name.
 */
package app.model;

/**
 * One gift category: its id and its tab name.
 */
public class Record {
    public String id;
    public String name;
}
