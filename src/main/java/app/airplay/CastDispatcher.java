/*
 * Runs on a fresh thread once authorization has arrived and repeats the last cast from PhotoCast's
 * mediaType and mediaUrl. It maps 0 to castVideo, 1 to castAudioAt with the saved start position,
 * 2 to castAudio, 3 to castPhotoFile, 4 to castPhoto and 5 to castVideoUrl. A value of -1, set
 * after a 200 reply, matches no branch, so nothing is resent.
 */
package app.airplay;

class CastDispatcher implements Runnable {

    final AuthCallback owner;

    CastDispatcher(AuthCallback authcallback) {
        owner = authcallback;
    }

    @Override
    public void run() {
        if (owner.owner.mediaType == 0) {
            owner.owner.castVideo(owner.owner.mediaUrl);
        } else if (owner.owner.mediaType == 1) {
            owner.owner.castAudioAt(owner.owner.mediaUrl, null, owner.owner.startPosition);
        } else if (owner.owner.mediaType == 2) {
            owner.owner.castAudio(owner.owner.mediaUrl, null);
        } else if (owner.owner.mediaType == 3) {
            owner.owner.castPhotoFile(owner.owner.mediaUrl);
        } else if (owner.owner.mediaType == 4) {
            owner.owner.castPhoto(owner.owner.mediaUrl);
        } else if (owner.owner.mediaType == 5) {
            owner.owner.castVideoUrl(owner.owner.mediaUrl);
        }
    }
}
