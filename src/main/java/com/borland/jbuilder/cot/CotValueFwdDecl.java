package com.borland.jbuilder.cot;

/**
 * A <b>CotValueFwdDecl</b> is a declaration of a <b>CotValue</b> that will be defined later.
 */

public
interface CotValueFwdDecl extends CotTypeDef
        {
        /**
         * The value being declared.
         */
        CotValue getValue ();

        /**
         * Set whether the value is abstract.
         */
        void setAbstract (boolean abstract_);

        /**
         * <b>True</b> if the value is abstract.
         */
        boolean isAbstract ();
        }
