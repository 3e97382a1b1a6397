/*
 * Takes the code from the screen-code request made after a 401 reply and stores its prefixed MD5
 * hex as the authorization. It then replays the last cast on a new thread.
 */
package app.airplay;

import app.listener.AuthorizationCodeListener;
import app.root.SystemUtil;

class AuthCallback implements AuthorizationCodeListener {

    final PhotoCast owner;

    AuthCallback(PhotoCast photocast) {
        owner = photocast;
    }

    @Override
    public void onAuthorizationCode(String fetchcast) {
        owner.authorization = SystemUtil.prefixedMd5Hex(fetchcast);
        new Thread(new CastDispatcher(this)).start();
    }
}
