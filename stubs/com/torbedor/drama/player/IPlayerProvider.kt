// Stand-in for the player plug-in, which is not rebuilt: it logs, under the tag "Player", the id
// it was asked to play.
package com.torbedor.drama.player

import android.os.Bundle
import android.util.Log
import com.torbedor.router.api.IProvider

interface IPlayerProvider : IProvider {
    fun gotoPlayPage(id: String, from: String, extra: Bundle?)
}

class PlayerProvider : IPlayerProvider {
    override fun gotoPlayPage(id: String, from: String, extra: Bundle?) {
        Log.i("Player", "gotoPlayPage id=$id from=$from")
    }
}
