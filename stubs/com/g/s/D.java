// Stand-in for the game-parameter SDK, whose server can't be had: the JSON text of ad switches that
// the server would send is kept in the app's SharedPreferences "game_param" under "game_param".
package com.g.s;

import android.content.Context;

public class D {
    public static String getGameParam(Context context) {
        return context.getSharedPreferences("game_param", Context.MODE_PRIVATE).getString("game_param", null);
    }
}
