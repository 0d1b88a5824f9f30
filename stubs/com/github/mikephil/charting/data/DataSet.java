// Stand-in for MPAndroidChart: plain charts that keep what they are given.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<E extends Entry> implements IDataSet<E> {
    private List<E> values;
    private final String label;
    private List<Integer> colors = new ArrayList<>();

    public DataSet(List<E> values, String label) {
        this.values = values != null ? values : new ArrayList<>();
        this.label = label;
        colors.add(ColorTemplate.getHoloBlue());
    }

    public void setValues(List<E> values) { this.values = values != null ? values : new ArrayList<>(); }

    @Override
    public String getLabel() { return label; }

    @Override
    public int getEntryCount() { return values.size(); }

    @Override
    public E getEntryForIndex(int index) { return values.get(index); }

    /**
     * Only an exact x match is found here, else null; MPAndroidChart returns the entry closest to
     * x.
     */
    @Override
    public E getEntryForXValue(float x) {
        for (E e : values) if (e.getX() == x) return e;
        return null;
    }

    public void setColors(int... colors) {
        this.colors = new ArrayList<>();
        for (int c : colors) this.colors.add(c);
    }

    public void setColors(List<Integer> colors) { this.colors = new ArrayList<>(colors); }

    @Override
    public List<Integer> getColors() { return colors; }

    @Override
    public int getColor(int index) { return colors.get(index % colors.size()); }

    public void setDrawIcons(boolean enabled) {}
}
