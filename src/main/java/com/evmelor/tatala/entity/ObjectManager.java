/*
 * Keeps a list of child game objects and updates each of them every frame. add and remove only
 * queue changes, and update applies them before it walks the children, so the list never changes
 * while it is being iterated.
 */
package com.evmelor.tatala.entity;

import com.evmelor.tatala.GameObject;

import java.util.ArrayList;
import java.util.List;

public class ObjectManager extends GameObject {

    protected List<GameObject> objects;
    private List<GameObject> pendingAdd;
    private List<GameObject> pendingRemove;

    public ObjectManager() {
        this("unknown");
    }

    public ObjectManager(String id) {
        super(id);
        objects = new ArrayList<GameObject>();
        pendingAdd = new ArrayList<GameObject>();
        pendingRemove = new ArrayList<GameObject>();
    }

    public void add(GameObject o) {
        pendingAdd.add(o);
    }

    public void remove(GameObject o) {
        pendingRemove.add(o);
    }

    @Override
    public void update(int timeDelta, GameObject parent) {
        // Additions are applied before removals, so an object that is added and removed in the
        // same frame never stays in the list.
        commitUpdate();
        int count = objects.size();
        // Children are updated from last to first; anything they add or remove goes into the
        // pending lists and takes effect on the next update.
        for (int i = count - 1; i >= 0; i--) {
            GameObject obj = objects.get(i);
            obj.update(timeDelta, this);
        }
    }

    protected void commitUpdate() {
        int count = pendingAdd.size();
        for (int i = 0; i < count; i++) {
            objects.add(pendingAdd.get(i));
        }
        pendingAdd.clear();

        count = pendingRemove.size();
        for (int i = 0; i < count; i++) {
            // List.remove drops only the first equal entry, so an object added twice needs two
            // removals.
            objects.remove(pendingRemove.get(i));
        }
        pendingRemove.clear();
    }
}
