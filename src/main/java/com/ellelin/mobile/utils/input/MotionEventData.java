/*
 * Holds one input event as a mutable bean: its MotionEventType, position, pointer and key data,
 * force and wheel delta, filled by setters and read by getters.
 */
package com.ellelin.mobile.utils.input;

import java.util.ArrayList;
import java.util.List;

public class MotionEventData {

    /**
     * Both lists start empty, so their getters return a non-null list unless a setter stores null.
     */
    private List<Integer> coordinates = new ArrayList<>();
    private float force;
    private int id;
    private String keyChar;
    private int keyCode;
    private MotionEventType motionEventType;
    private List<Integer> pointerIds = new ArrayList<>();
    private int wheelDelta;
    private int x;
    private int y;

    /**
     * Returns the stored list itself, not a copy, so changes made through it are seen by every
     * holder of this object.
     */
    public List<Integer> getCoordinates() {
        return coordinates;
    }

    public float getForce() {
        return force;
    }

    public int getId() {
        return id;
    }

    public String getKeyChar() {
        return keyChar;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public MotionEventType getMotionEventType() {
        return motionEventType;
    }

    public List<Integer> getPointerIds() {
        return pointerIds;
    }

    public int getWheelDelta() {
        return wheelDelta;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Keeps the given list by reference; later changes by the caller show through getCoordinates,
     * and the same holds for setPointerIds.
     */
    public void setCoordinates(List<Integer> coordinates) {
        this.coordinates = coordinates;
    }

    public void setForce(float force) {
        this.force = force;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKeyChar(String keyChar) {
        this.keyChar = keyChar;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public void setMotionEventType(MotionEventType motionEventType) {
        this.motionEventType = motionEventType;
    }

    public void setPointerIds(List<Integer> pointerIds) {
        this.pointerIds = pointerIds;
    }

    public void setWheelDelta(int wheelDelta) {
        this.wheelDelta = wheelDelta;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
