/*
 * Gson type token that lets Gson read JSON into a List<FileDaoBean>.
 */
package com.yk.scan.fasts.ui.mine

import com.google.gson.reflect.TypeToken
import com.yk.scan.fasts.dao.FileDaoBean

class FastMineDocumentListType3 : TypeToken<List<FileDaoBean>>() {}
