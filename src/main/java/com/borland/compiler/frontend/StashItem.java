/*
 * Item that stands in for another item, target. pop stores straight into target, and load asks
 * target to dup the value by its slot width and then store it. wrap must set target before any
 * use, and dup always throws.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.CompilerError;
import com.borland.compiler.symtab.Typ;

class StashItem extends Item
{

    void dup(Typ typ, int width)
    {
        throw new CompilerError("stash");
    }

    void pop(Typ typ)
    {
        target.store(typ);
    }

    void dup2(Typ typ)
    {
        load(typ);
        Item.stackItem.dup2(typ);
    }

    void load(Typ typ)
    {
        target.dup(typ, TypeCodes.typeSlotWidth(typ));
        target.store(typ);
    }

    static void noop()
    {
    }

    static StashItem wrap(Item item)
    {
        StashItem stash = new StashItem();
        stash.target = item;
        return stash;
    }

    StashItem()
    {
        super(11);
    }

    Item target;
}
