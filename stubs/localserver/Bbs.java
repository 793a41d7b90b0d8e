// Stand-in for the app's backend server, run on a loopback port: dynamics (posts), their likes and comments.
package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stored posts; tests read them through {@code server.store().bbs()}. */
public final class Bbs {
    private int nextId = 1;
    private final Map<Integer, Post> posts = new LinkedHashMap<>();

    public synchronized Post add(int userId, String content, List<String> images, String address, int openswitch) {
        Post p = new Post(nextId++, userId, content, images, address, openswitch);
        posts.put(p.id, p);
        return p;
    }

    public synchronized Post post(int id) {
        return posts.get(id);
    }

    /** All posts, newest first. */
    public synchronized List<Post> posts() {
        List<Post> list = new ArrayList<>(posts.values());
        java.util.Collections.reverse(list);
        return list;
    }

    public synchronized void delete(Post p) {
        posts.remove(p.id);
    }

    /** Likes the post, or takes the like back; true when it is now liked. */
    public synchronized boolean toggleLike(Post p, int userId) {
        if (p.likes.remove(userId) != null) return false;
        p.likes.put(userId, new Like(nextId++, userId));
        return true;
    }

    public synchronized Comment comment(Post p, int userId, String content, String address) {
        Comment c = new Comment(nextId++, p.id, userId, content, address);
        p.comments.add(c);
        return c;
    }

    /** The comment with this id on any post, or null. */
    public synchronized Comment commentById(int id) {
        for (Post p : posts.values()) for (Comment c : p.comments) if (c.id == id) return c;
        return null;
    }

    public synchronized void deleteComment(Comment c) {
        Post p = posts.get(c.postId);
        if (p != null) p.comments.remove(c);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** One post; openswitch 1 = public, 0 = only its author sees it. */
    public static final class Post {
        public final int id;
        public final int userId;
        public final String content;
        /** Image URLs as stored (this server's own relative). */
        public final List<String> images;
        public final String address;
        public final int openswitch;
        public final long time = now();
        public int views;
        /** Liker id -> like, oldest first. */
        public final Map<Integer, Like> likes = new LinkedHashMap<>();
        public final List<Comment> comments = new ArrayList<>();

        Post(int id, int userId, String content, List<String> images, String address, int openswitch) {
            this.id = id;
            this.userId = userId;
            this.content = content;
            this.images = images;
            this.address = address;
            this.openswitch = openswitch;
        }
    }

    public static final class Like {
        public final int id;
        public final int userId;
        public final long time = now();

        Like(int id, int userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    public static final class Comment {
        public final int id;
        public final int postId;
        public final int userId;
        public final String content;
        public final String address;
        public final long time = now();

        Comment(int id, int postId, int userId, String content, String address) {
            this.id = id;
            this.postId = postId;
            this.userId = userId;
            this.content = content;
            this.address = address;
        }
    }
}
