/*
 * Immutable: both values are fixed by the constructor and only read afterwards.
 */
package models;

/**
 * An editor tool: its icon (a drawable resource id) and its label.
 */
public class ControlItem {
    private int id;
    private String name;

    public ControlItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
