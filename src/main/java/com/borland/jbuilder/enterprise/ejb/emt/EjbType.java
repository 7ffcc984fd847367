/*
 * Encodes bean kinds as bit patterns, where each more specific kind contains every bit of the
 * general kinds it falls under, so checkMask tests category membership with one AND.
 */
package com.borland.jbuilder.enterprise.ejb.emt;

public class EjbType {
   public static final int MESSAGE_DRIVEN_BEAN = 5120;
   public static final int SESSION_BEAN = 4608;
   public static final int BMP_ENTITY_20_BEAN = 4418;
   public static final int CMP_ENTITY_20_BEAN = 4417;
   public static final int ENTITY_20_BEAN = 4416;
   public static final int BMP_ENTITY_11_BEAN = 4386;
   public static final int CMP_ENTITY_11_BEAN = 4385;
   public static final int ENTITY_11_BEAN = 4384;
   public static final int BMP_ENTITY_BEAN = 4354;
   public static final int CMP_ENTITY_BEAN = 4353;
   public static final int ENTITY_BEAN = 4352;
   public static final int EJB = 4096;

   public static boolean isMessageDrivenBean(int beanType) {
      return checkMask(beanType, 5120);
   }

   public static boolean isSessionBean(int beanType) {
      return checkMask(beanType, 4608);
   }

   public static boolean isBmp20EntityBean(int beanType) {
      return checkMask(beanType, 4418);
   }

   public static boolean isCmp20EntityBean(int beanType) {
      return checkMask(beanType, 4417);
   }

   public static boolean isBmpEntity11Bean(int beanType) {
      return checkMask(beanType, 4386);
   }

   public static boolean isCmpEntity11Bean(int beanType) {
      return checkMask(beanType, 4385);
   }

   public static boolean isEntity11Bean(int beanType) {
      return checkMask(beanType, 4384);
   }

   /**
    * ENTITY_11_BEAN 4384 AND 4416 gives 4352, so a 1.1 entity kind fails this test while every 2.0
    * entity kind passes.
    */
   public static boolean isEntity20Bean(int beanType) {
      return checkMask(beanType, 4416);
   }

   public static boolean isBmpEntityBean(int beanType) {
      return checkMask(beanType, 4354);
   }

   public static boolean isCmpEntityBean(int beanType) {
      return checkMask(beanType, 4353);
   }

   public static boolean isEntityBean(int beanType) {
      return checkMask(beanType, 4352);
   }

   public static boolean isEjb(int beanType) {
      return checkMask(beanType, 4096);
   }

   /**
    * True when every bit of mask is set in value. For example, 4417 (CMP_ENTITY_20_BEAN) AND 4352
    * (ENTITY_BEAN) gives 4352, so isEntityBean(4417) is true; 4417 AND 4608 (SESSION_BEAN) gives
    * 4096, so isSessionBean(4417) is false. Every constant here contains 4096, so isEjb is true
    * for all of them.
    */
   public static boolean checkMask(int value, int mask) {
      return (value & mask) == mask;
   }
}
