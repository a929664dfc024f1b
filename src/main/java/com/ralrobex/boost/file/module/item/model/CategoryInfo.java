package com.ralrobex.boost.file.module.item.model;

/**
 * One slice of the storage analysis: its share of the total, colour, label and size text.
 */
public class CategoryInfo {
    private float ratio;
    private StorageCategory category;
    private String label;
    private String sizeText;
    private int color;

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public StorageCategory getCategory() {
        return category;
    }

    public void setCategory(StorageCategory category) {
        this.category = category;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSizeText() {
        return sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
