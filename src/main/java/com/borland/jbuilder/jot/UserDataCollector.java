package com.borland.jbuilder.jot;

/**
 * Stores user data as a flat array of alternating key and value, for example [k0, v0, k1, v1].
 */
public
class UserDataCollector {

  private static int
  indexOf(Object[] arr, Object key) {
    // Steps by 2 over keys only, and matches by identity (==), not equals.
    for (int i = 0; i < arr.length; i+=2) {
      if (arr[i] == key) {
        return i;
      }
    }
    return -1;
  }

  public static synchronized Object
  retrieve(Object[] arr, Object key) {
    if (arr == null) {
      return null;
    }
    int idx = indexOf(arr, key);
    return ((idx == -1) ? null : arr[idx+1]);
  }

  /**
   * Callers must keep the returned array. It may be the same array, a new one, or null once the
   * last entry is gone. A null udata removes key.
   */
  public static synchronized Object[]
  add(Object[] arr, Object key, Object udata) {
    if (arr == null) {
      return new Object[] {
        key, udata
      };
    }
    else {
      int idx = indexOf(arr, key);
      if (idx == -1) {
        // not found - create new array and copy items to new array
        Object[] newArr = new Object[arr.length+2];
        System.arraycopy(arr, 0, newArr, 0, arr.length);
        newArr[newArr.length-2] = key;
        newArr[newArr.length-1] = udata;
        return newArr;
      }
      else {
        if (udata != null) {
          // found it, replace the object in place.
          arr[idx+1] = udata;
          return arr;
        }
        else {
          if (arr.length == 2) {
            // removing the only entry leaves nothing.
            return null;
          }
          // otherwise, we really need to remove the entry.
          Object[] newArr = new Object[arr.length-2];
          // copy up till the entry
          System.arraycopy(arr, 0, newArr, 0, idx);
          // copy entries after to new array
          if (idx < newArr.length) {
            // For example, with length 6 and idx 2, newArr has length 4 and arr[4..5] moves to
            // newArr[2..3].
            System.arraycopy(arr, idx+2, newArr, idx, newArr.length-idx);
          }
          return newArr;
        }
      }
    }
  }
}
