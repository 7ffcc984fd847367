package com.borland.javamaker;

abstract class DefinitionEntry 
  extends NamedEntry 
  implements Stateful {

  // A reference from a using entry ('use') to the entry it depends on ('definition').
  protected BuildEntry use;                 // client reference
  /**
   * Links a using entry to the entry it depends on.
   */
  protected BuildEntry definition;          // referenced definition
  protected int signature;                 // use's snapshot of the definition's signature

  public abstract boolean hasChanged();

  // record the current signature for use by client
  public void updateSignature() {
    // Snapshots the definition's current signature; hasChanged implementations can compare against
    // this value.
    signature = definition.getSignature();
  }

  public String getReason() {
    return definition.getReason();
  }

  public void make(int demand) {
    definition.make(demand);
  }

  /**
   * Leaves definition null, so it must be set before updateSignature, getReason or make is called.
   */
  protected DefinitionEntry(BuildEntry use, InflateReader in) {
    super(in);
    this.use = use;
  }

  // Registers this entry with the project of the using entry.
  protected DefinitionEntry(BuildEntry use, BuildEntry definition) {
    super(definition.getName());
    this.definition = definition;
    this.use = use;
    use.project.addPendingSignature(this);
  }

}  // DefinitionEntry
