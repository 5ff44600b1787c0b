/*
 * Entity view panel whose construction is done entirely by its base class.
 */
package com.raltetro.quasarx.modelersworkbench;

public class EntityViewPanel extends XMLViewPanel {
  public EntityViewPanel(EntityView view) throws Exception {
    super(view);
  }
}
