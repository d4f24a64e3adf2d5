package com.evmelor.tatala;

/**
 * Base class of the game world objects.
 */
public abstract class GameObject {

    public String id;

    public GameObject() {
        this("unknown");
    }

    public GameObject(String id) {
        this.id = id;
    }

    /**
     * Advances by milliElapsed milliseconds. The scene receives a null parent.
     */
    public abstract void update(int milliElapsed, GameObject parent);

}
