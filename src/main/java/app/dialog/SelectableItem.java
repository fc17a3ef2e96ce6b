/*
 * Item for single-choice lists. getItemText gives its label, and Serializable lets items travel in
 * Bundles.
 */
package app.dialog;

import java.io.Serializable;

public interface SelectableItem extends Serializable{
    public String getItemText();
}
