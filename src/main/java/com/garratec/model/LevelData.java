/*
 * Holds one level's settings read from JSON: a time value, a background name and a list of waves,
 * each a list of objects with two strings and an integer position. libGDX's Json calls read, which
 * walks the "waves" array and each wave's "objects" array, building Wave and WaveObject instances
 * in file order. write is empty, so serializing an instance emits none of these fields.
 * CustomComparator can order a wave's objects by position.
 */
package com.garratec.model;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonValue.JsonIterator;

import java.util.ArrayList;
import java.util.Comparator;

public class LevelData implements Json.Serializable {

    private int time;
    private Array<Wave> waves;
    private String background;

    /**
     * Writes nothing, so Json output of a LevelData carries no level data.
     */
    @Override
    public void write(Json json) {
    }

    /**
     * Replaces every field on each call. getInt and getString throw when a named key is missing,
     * and a missing "waves" or "objects" makes get return null so the iterator call fails; no
     * defaults apply.
     */
    @Override
    public void read(Json json, JsonValue jsonData) {
        time = jsonData.getInt("time");
        background = jsonData.getString("background");
        waves = new Array<Wave>();

        Wave wave = null;
        JsonIterator waveIterator = jsonData.get("waves").iterator();

        for (JsonValue waveData : waveIterator) {
            // Wave and WaveObject are inner classes, so these constructions bind to this LevelData
            // as their enclosing instance.
            wave = new Wave();
            JsonIterator objectIterator = waveData.get("objects").iterator();
            ArrayList<WaveObject> list = new ArrayList<WaveObject>();

            for (JsonValue objectData : objectIterator) {
                // Each object needs object1, object2 and position; the list keeps the order they
                // appear in the file.
                list.add(new WaveObject(objectData.getString("object1"), objectData.getString("object2"), objectData.getInt("position")));
            }
            wave.setObjects(list);
            waves.add(wave);
        }
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public Array<Wave> getWaves() {
        return waves;
    }

    public void setWaves(Array<Wave> waves) {
        this.waves = waves;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public class Wave {
        private ArrayList<WaveObject> objects;

        public ArrayList<WaveObject> getObjects() {
            return objects;
        }

        public void setObjects(ArrayList<WaveObject> objects) {
            this.objects = objects;
        }
    }

    public class WaveObject {
        private String object1;
        private String object2;
        private int position;

        public WaveObject(String obj1, String obj2, int position) {
            this.object1 = obj1;
            this.object2 = obj2;
            this.position = position;
        }

        public String getObject1() {
            return object1;
        }

        public void setObject1(String object1) {
            this.object1 = object1;
        }

        public String getObject2() {
            return object2;
        }

        public void setObject2(String object2) {
            this.object2 = object2;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Orders by ascending position through subtraction, e.g. positions 3 and 7 give -4, so the
     * first sorts before the second. Being an inner class, it needs a LevelData instance to
     * construct.
     */
    public class CustomComparator implements Comparator<WaveObject> {

        @Override
        public int compare(WaveObject o1, WaveObject o2) {
            return o1.getPosition() - o2.getPosition();
        }
    }
}
