/*
 * Gson type token that lets Gson read JSON into a List<String>.
 */
package com.yk.scan.fasts.ui.mine

import com.google.gson.reflect.TypeToken

class FastMineDocumentListType4 : TypeToken<List<String>>() {}
