/*
 * Edits one property of a node through a combo box of JDBC type names. A PropertyAdapter over the
 * node and property reads the current value, which the property's converter maps to a name for the
 * first selection. Each later selection goes back through the same adapter, whose observers and
 * tooltip the box passes on.
 */
package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.Property;
import com.raltetro.quasar.xml.gui.PropertyAdapter;
import com.raltetro.quasar.xml.gui.PropertyVisualizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observer;

import javax.swing.JComboBox;

/**
 * Combo box choosing the JDBC type of a property. Each selection is written straight to the
 * property, whose converter turns the name into the type code.
 */
public class JDBCTypeVisualizer extends JComboBox implements PropertyVisualizer {
    PropertyAdapter mAdapter;

    public JDBCTypeVisualizer(Node node, Property property) {
        super(Model.JDBCTypeConverter.getNames());
        mAdapter = new PropertyAdapter(node, property);
        try {
            // Casts the property's converter to a JDBCTypeConverter; a failed cast or read goes to
            // Main.panic instead of the selection.
            getModel().setSelectedItem(((Model.JDBCTypeConverter) property.getConverter()).get(mAdapter.getValue()));
        } catch (Exception e) {
            Main.panic(e);
        }
        // The listener is added only after the first selection, so setting that selection does not
        // write the value back to the property.
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                try {
                    mAdapter.setValue(getSelectedItem());
                } catch (Exception e) {
                    Main.panic(e);
                }
            }
        });
    }

    public void setup() {
    }

    public void addObserver(Observer observer) {
        mAdapter.addObserver(observer);
    }

    public String getToolTipText() {
        return mAdapter.getToolTipText();
    }
}
