/*
 * AST node for an array creation expression with dimension expressions. attribute checks the
 * element type and each dimension and wraps the element type once per dimension. generate pushes
 * the dimension values and emits one creation instruction, which emitNewArray picks from
 * arrayTypeCode of the element type. When the evalExpr switch is on, generate instead passes an
 * int array of the dimension values, together with the element type's signature, to an evaluator
 * call found through EvalCallEmitter.
 */
package com.borland.compiler.frontend;

import com.borland.compiler.symtab.ArrayTyp;
import com.borland.compiler.symtab.ClassFile;
import com.borland.compiler.symtab.Predef;
import com.borland.compiler.symtab.Proj;
import com.borland.compiler.symtab.Typ;

public class NewArray extends AST {
    public AST elemtyp;
    public AST[] dims;
    
    void print(int indent) {
        IndentPrinter.openParen(indent, 10);
        System.out.print("new ");
        elemtyp.print(11);
        System.out.print("[]");
    }
    
    public void visit(Visitor v) { v._case(this); }
    
    Item generate() {
        if ( Proj.cur.switches.evalExpr ) {
            // The evaluator call targets local 1, selected with the NEW_ARRAY evaluator field; its
            // arguments are the element signature and an int array of length dims.length.
            Item newNode = LocalItem.create( pos, 1 )
                    .select( pos, EvalCallEmitter.findEvalField( EvalCallEmitter.NEW_ARRAY ) );
            EvalCallEmitter.pushName( ClassFile.typeSig( elemtyp.typ, false ) );
            ConstItem.pushInt( dims.length );
            emitNewArray( ArrayTyp.make(Proj.cur.intTyp), 1 );
            // Each iteration emits opcode 89, pushes index i and the value of dims[i], then stores
            // that value as an int into the indexed array.
            for ( int i = 0; i < dims.length; ++i ) {
                TypeCodes.emitOpAuto( 89 );
                ConstItem.pushInt( i );
                dims[ i ].genStore();
                Item.stackItem.toIndexed().store( Proj.cur.intTyp );
            }
            newNode.invoke();
            return Item.stackItem;
        } else {
            // Every dimension value is pushed in order, then a single creation instruction takes
            // them all.
            for ( int i = 0; i < dims.length; ++i )
                dims[ i ].genStore();
            return emitNewArray( typ, dims.length );
        }
    }
    
    /**
     * type must be an ArrayTyp, and ndims counts the dimension values already pushed. Reference
     * elements (code 0), or array elements with one dimension, use opcode 189 with the element
     * type; array elements with several dimensions use 197 with the whole array type and the byte
     * ndims; other basic types use 188 with their code. Example: new int[3][4] has type int[][]
     * and element int[] (code 1), with ndims 2, so 197 is emitted followed by byte 2.
     */
    static Item emitNewArray( Typ type, int ndims ) {
        ArrayTyp arr = (ArrayTyp)type;
        Typ elemtyp = arr.elemtyp;
        int tcode = arrayTypeCode( elemtyp.tag );
        if ( tcode == 0 || tcode == 1 && ndims == 1 )
            TypeCodes.emitOpShort( 189, TypeCodes.putType( elemtyp ) );
        else if ( tcode == 1 ) {
            TypeCodes.emitInstruction( 197, 1 - ndims );
            TypeCodes.emitShort( TypeCodes.putType( type ) );
            TypeCodes.emitByte( ndims );
        } else
            TypeCodes.emitOpByte( 188, tcode );
        return Item.stackItem;
    }
    
    /** Return type code for basic type; 0 selects a reference array
     *  and 1 a nested array.
     */
    static int arrayTypeCode( int tag ) {
        // A tag not listed below raises InternalError, with the tag appended to the message.
        switch ( tag ) {
            case 2:
                return 8;
            case 4:
                return 5;
            case 5:
                return 9;
            case 6:
                return 10;
            case 7:
                return 11;
            case 8:
                return 6;
            case 9:
                return 7;
            case 10:
                return 4;
            case 11:
                return 0;
            case 13:
                return 1;
            default:
                throw new InternalError( Messages.getMessage(7)+tag );
        }
    }
    
    /**
     * Gives errTyp when the context does not allow kind 20. Otherwise each dimension is checked
     * against int and adds one array level to the element type: new String[n][m] becomes
     * String[][]. The result is then checked as assignable to recType.
     */
    Typ attribute(Env env, int req, Typ recType) {
        if ( !Attr.requireKindSubset( pos, 20, req ) )
            typ = Predef.errTyp;
        else {
            typ = Attr.checkNotVoid(elemtyp.pos, env,
                                        elemtyp.attribute(env, 2, Predef.anyTyp));
            for (int i = 0; i < dims.length; i++) {
                AST dim = dims[i];
                dim.attribute(env, 20, Proj.cur.intTyp);
                typ = ArrayTyp.make(typ);
            }
            typ = Attr.checkAssignable(pos, typ, recType);
        }
        return typ;
    }
    
    NewArray(int pos, AST elemtyp, ASTS dims) {
        super(pos, 8);
        this.elemtyp = elemtyp; this.dims = dims.shrink();
    }
}
