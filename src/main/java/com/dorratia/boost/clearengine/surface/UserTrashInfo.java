/*
 * Adds nothing to TrashInfo; it only gives it a separate type.
 */
package com.dorratia.boost.clearengine.surface;

import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;

public class UserTrashInfo extends TrashInfo {
}
