/*
 * Contract for a reference search: run it, name the declaring source, and supply a definition
 * filter.
 */
package com.borland.jbuilder.refactor.references;

import com.borland.compiler.frontend.AstFilter;
import com.borland.jbuilder.repository.SourceEntry;

public interface ReferenceCollector {
  public void doSearch();
  
  public SourceEntry getTargetSourceEntry();
  
  public AstFilter getDefinitionFilter();
}
