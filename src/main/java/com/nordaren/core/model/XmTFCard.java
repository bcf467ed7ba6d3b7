package com.nordaren.core.model;

/**
 * One TF card in a camera, its size and free space in MB.
 */
public class XmTFCard {
    private final int totalMb;
    private final int freeMb;

    public XmTFCard(int totalMb, int freeMb) {
        this.totalMb = totalMb;
        this.freeMb = freeMb;
    }

    public int getTotalMb() {
        return totalMb;
    }

    public int getFreeMb() {
        return freeMb;
    }
}
