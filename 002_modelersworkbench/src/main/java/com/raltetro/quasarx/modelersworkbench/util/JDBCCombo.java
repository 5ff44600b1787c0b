package com.raltetro.quasarx.modelersworkbench.util;

import com.raltetro.quasar.repository.model.Model;

import javax.swing.JComboBox;

/**
 * Combo box of the JDBC type names (the java.sql.Types constants).
 */
public class JDBCCombo extends JComboBox {
    static Model.JDBCTypeConverter sConverter = new Model.JDBCTypeConverter();

    public JDBCCombo() {
        super(Model.JDBCTypeConverter.getNames());
    }

    /**
     * Selects the named type; an empty or unknown name leaves the selection alone.
     */
    public void setType(String name) {
        // There is no break, so with duplicate names the last match is selected. A null name
        // matches nothing.
        for (int i = 0; i < getItemCount(); i++)
            if (getItemAt(i).equals(name))
                setSelectedIndex(i);
    }

    public String getTypeName() {
        return (String) getSelectedItem();
    }

    public int getType() {
        try {
            // The converter gives the java.sql.Types code as an Integer. A failure keeps only its
            // message.
            return ((Integer) sConverter.read(getTypeName())).intValue();
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
}
