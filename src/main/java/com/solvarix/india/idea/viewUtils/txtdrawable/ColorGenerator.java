package com.solvarix.india.idea.viewUtils.txtdrawable;

import java.util.Arrays;
import java.util.List;

/**
 * Picks a tile colour for a key from a fixed list, always the same one for equal keys.
 */
public class ColorGenerator {
    /**
     * Darker shades, so the white letter of a TextDrawable stays readable.
     */
    public static final ColorGenerator DEFAULT = new ColorGenerator(Arrays.asList(
            0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFF8E24AA, 0xFFFB8C00,
            0xFF00897B, 0xFF3949AB, 0xFF6D4C41, 0xFF546E7A, 0xFFD81B60));

    private final List<Integer> colors;

    private ColorGenerator(List<Integer> colors) {
        this.colors = colors;
    }

    /**
     * Chosen by the key's hashCode, so a String key gives the same colour on every run.
     */
    public int getColor(Object key) {
        return colors.get((key.hashCode() & 0x7FFFFFFF) % colors.size());
    }
}
