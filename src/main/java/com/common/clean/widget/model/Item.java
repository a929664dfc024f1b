package com.common.clean.widget.model;

/**
 * An abstract class that should be inherited (indirectly or directly) to be used
 * with a {@link com.common.clean.widget.adapter.ExpandableAdapter}
 */
public abstract class Item {

}
