package com.borland.jbuilder.xml;

import com.borland.primetime.util.StringArrayResourceBundle;

/**
 *
 *  Table of resource items used by all components and classes in this package
 */
public class ResTable extends StringArrayResourceBundle {
  /**
   *  Resource entries used in all components and classes within this package,
   *  looked up by index.
   *
   *  <table border=1>
   * 
   *  <tr><th>Key</th><th>Translation</th></tr>
   *  <tr><td>0</td><td>Apply default stylesheet </td></tr>
   *  <tr><td>1</td><td>a</td></tr>
   *  <tr><td>2</td><td>Enable browser view </td></tr>
   *  <tr><td>3</td><td>b</td></tr>
   *  <tr><td>4</td><td>General options</td></tr>
   *  <tr><td>5</td><td>d</td></tr>
   *  <tr><td>6</td><td>Ignore DTD </td></tr>
   *  <tr><td>7</td><td>Elements </td></tr>
   *  <tr><td>8</td><td>Elements </td></tr>
   *  <tr><td>9</td><td>e</td></tr>
   *  <tr><td>10</td><td>Generation </td></tr>
   *  <tr><td>11</td><td>Generation </td></tr>
   *  <tr><td>12</td><td>g</td></tr>
   *  <tr><td>13</td><td>Selections </td></tr>
   *  <tr><td>14</td><td>Selections </td></tr>
   *  <tr><td>15</td><td>s</td></tr>
   *  <tr><td>16</td><td>Templates </td></tr>
   *  <tr><td>17</td><td>Templates </td></tr>
   *  <tr><td>18</td><td>t</td></tr>
   *  <tr><td>19</td><td>Transform trace options</td></tr>
   *  <tr><td>20</td><td>Xml related options</td></tr>
   *  <tr><td>21</td><td>XML</td></tr>
   *  </table>
   */
  private static final String[] resourceEntries = 
    {"Apply default stylesheet ", "a", "Enable browser view ", "b", "General options", "d", "Ignore DTD ", "Elements ",
    "Elements ", "e", "Generation ", "Generation ", "g", "Selections ", "Selections ", "s", "Templates ", "Templates ",
    "t", "Transform trace options", "Xml related options", "XML"};


/**
   *  The constructor assigns the resource strings to an array.
   */
  public ResTable() {
    // Strings are looked up by position, so the order of resourceEntries fixes the meaning of
    // every index used by ResourceStrings callers.
    strings = resourceEntries;
  }
}
