/*
 * Immutable record of where a symbol lookup happened and which class member it selected. It holds
 * the enclosing class, the method with its start and end positions and signature, and the selected
 * member. toString builds a one-line description on its first call and caches it. The cache stays
 * valid because every other field is final.
 */
package com.borland.jbuilder.insight.java;

public class SymbolContext {
    public final String envClass, envMethod;
    public final int envMethodStart, envMethodEnd;
    public final String envReturnType, envSignature;
    public final String[] envParameters;

    public final String className;
    public final String selectMemberName;
    public final String selectMemberClass;
    public final String[] selectParameters;

    private String cachedText;

    public SymbolContext(String envClass, String envMethod, int envMethodStart, int envMethodEnd,
      String[] envParameters, String envReturnType, String envSignature,
                         String className, String selectMember, String selectMemberClass,
                         String[] selectParameters) {
        this.className = className;
        this.selectMemberName = selectMember;
        this.selectMemberClass = selectMemberClass;
        this.selectParameters = selectParameters;
        this.envClass = envClass;
        this.envMethod = envMethod;
        this.envMethodStart = envMethodStart;
        this.envMethodEnd = envMethodEnd;
        this.envReturnType = envReturnType;
        this.envSignature = envSignature;

        // envParameters is copied, so later changes to the caller's array do not show here.
        // selectParameters is kept as passed.
        if (envParameters != null) {
            this.envParameters = new String[envParameters.length];
            System.arraycopy(envParameters, 0, this.envParameters, 0, envParameters.length);
        } else
            this.envParameters = null;
    }

    public String toString() {

        if (cachedText == null) {
            StringBuffer sb = new StringBuffer();
            sb.append("[class=" + envClass + ", method=");
            // For example, envMethod run with envSignature ()V gives method="run()V {start-end}",
            // with both positions formatted by JavaInsightHelper.posToString.
            sb.append("\"" + envMethod + envSignature + " {" + JavaInsightHelper.posToString(envMethodStart) + "-" + JavaInsightHelper.posToString(envMethodEnd) + "}" + "\"");
            sb.append("] ");

            sb.append(className);
            // The member part appears only when a member was selected, for example p.B:int
            // count(int,String). A null selectParameters omits the parentheses, while an empty
            // array prints ().
            if (selectMemberName != null) {
                sb.append(":");
                sb.append(selectMemberClass);
                sb.append(" ");
                sb.append(selectMemberName);
                if (selectParameters != null) {
                    sb.append("(");
                    for (int i = 0; i < selectParameters.length; i++) {
                        if (i != 0)
                            sb.append(",");
                        sb.append(selectParameters[i]);
                    }
                    sb.append(")");
                }
            }
            cachedText = sb.toString();
        }
        return cachedText;
    }
}
