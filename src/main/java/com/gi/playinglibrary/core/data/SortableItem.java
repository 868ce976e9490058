/*
 * Holds an order number, a label and a storage type, and sorts by ascending order.
 */
package com.gi.playinglibrary.core.data;

public class SortableItem implements Comparable{

    //region Atributos
    private static final String TAG = SortableItem.class.getSimpleName();
    //endregion

    //region Datos
    private int order;
    private String label;
    private AnimationConfig.StorageLocation type;
    //endregion

    //region Comparables
    @Override
    public int compareTo(Object object){
        return compareOrder((SortableItem) object);
    }

    public int compareOrder(SortableItem object){
        // Returns -1 when this order is lower, 0 when equal, and 1 when higher or when the other
        // item is null. For example, 2 against 5 gives -1.
        return object != null && this.order <= object.order ? this.order < object.order ? -1 : 0 : 1;
    }
    //endregion

    //region Accessors
    public int getOrder() { return order; }
    public String getLabel() { return label; }
    public AnimationConfig.StorageLocation getType() { return type; }
    //endregion

}
