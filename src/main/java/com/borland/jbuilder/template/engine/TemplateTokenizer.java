/*
 * Abstract base; each subclass supplies tokenize, which receives a Vector of text.
 */
package com.borland.jbuilder.template.engine;

import java.util.Vector;

abstract class TemplateTokenizer {

abstract void tokenize(Vector text);

    public TemplateTokenizer() {
        super();
    }


}
