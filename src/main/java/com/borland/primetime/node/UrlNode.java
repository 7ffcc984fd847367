/*
 * Abstract base for nodes backed by a Url: subclasses supply the Url, the new and modified state,
 * and the save, save-as, rename and revert operations. getSuggestedUrl returns null unless a
 * subclass overrides it. Both constructors are package-private, so only classes in this package
 * can extend it directly.
 */
package com.borland.primetime.node;

import com.borland.primetime.vfs.InvalidUrlException;
import com.borland.primetime.vfs.ReadOnlyException;
import com.borland.primetime.vfs.Url;

import java.io.IOException;

public abstract class UrlNode extends Node
{
  public Url getSuggestedUrl()
  {
    return null;
  }

  public abstract boolean isNew();
  public abstract boolean isModified();
  public abstract void rename(Url url) throws IOException, InvalidUrlException, DuplicateNodeException, ReadOnlyException;
  public abstract void saveAs(Url url) throws IOException, InvalidUrlException, DuplicateNodeException;
  public abstract void save() throws IOException, InvalidUrlException;
  public abstract void revert() throws IOException;
  public abstract Url getUrl();

  UrlNode(Project project, Node parent)
  {
    super(project, parent);
  }

  UrlNode()
  {
  }
}
