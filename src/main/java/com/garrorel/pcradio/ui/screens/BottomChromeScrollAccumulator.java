package com.garrorel.pcradio.ui.screens;

/**
 * Аккумулятор дельты скролла.
 */
public final class BottomChromeScrollAccumulator {

    /**
     * Накопленная дельта скролла, px.
     */
    public float px;

    public float getPx() {
        return this.px;
    }

    /**
     * Overwrites the stored sum with no clamping.
     */
    public void setPx(final float px) {
        this.px = px;
    }
}
