package com.telvozo.pos.util;

public class ColorUtils {
    // Un réglage de couleur garde l'entier de java.awt.Color.getRGB()
    public static String getColor(String color) {
        return String.format("#%06x", Integer.parseInt(color.trim()) & 0xFFFFFF);
    }
}
