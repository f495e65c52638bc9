/*
 * Handles the JavaScript dialogs and load progress of the discover fragment's web view, and writes
 * into the owning FacebookDiscoverFragment's views and flags. Alerts and before-unload dialogs are
 * accepted without showing anything. prompt() calls are the channel for a JsCallDispatcher and are
 * answered only for pages under the Facebook mobile prefix. Progress updates swap the wait layout
 * and the web view and stop the fragment's load timer at 100. When downloads are enabled and the
 * feature flag is off, a finished load also injects a page script whose buttons call back into the
 * fragment's "Youtube" interface.
 */
package cn.mellelio.ui.discover;

import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.bralaro.core.log.Logger;
import cn.mellelio.util.AppConfig;
import cn.mellelio.jsbridge.JsCallDispatcher;

class FacebookChromeClient extends WebChromeClient {
    /**
     * Fragment whose web view, layouts, timer and flags this client reads and changes through its
     * package-private fields.
     */
    final FacebookDiscoverFragment owner;
    /**
     * Turns a prompt() message into the string handed back to the page's script; each client has
     * its own dispatcher.
     */
    private JsCallDispatcher bridge = new JsCallDispatcher();

    public FacebookChromeClient(FacebookDiscoverFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult jsResult) {
        // Confirming without a dialog returns control to the page's script at once, so alert()
        // never waits on the user; returning true tells the WebView the dialog was handled.
        jsResult.confirm();
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult jsResult) {
        // Accepting here lets the page navigate away without asking the user.
        jsResult.confirm();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        Logger.info("DiscoverFacebookFragment", "onJsPrompt message=" + message);
        // Only the Facebook pages may call the bridge, not a site they link to.
        if (url == null || !url.startsWith("https://m.facebook.com/")) {
            // Cancelling makes prompt() return null in the page, and returning true keeps the
            // WebView from showing its own prompt dialog.
            jsPromptResult.cancel();
            return true;
        }
        // The message is passed on unchanged, and whatever the dispatcher returns becomes
        // prompt()'s return value in the page.
        String str = bridge.handleRequest(view, message);
        jsPromptResult.confirm(str);
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Logger.info("DiscoverFacebookFragment", "newProgress=" + newProgress + "--hasError=" + owner.hasError);
        // Once an error is flagged, progress must not reveal the web view or the wait layout;
        // FacebookRetryListener clears the flag before it reloads.
        if (owner.hasError) {
            return;
        }
        // At 100 the page is done, so the fragment's timer is cancelled and the web view replaces
        // the spinner; any lower value, such as 40, shows the wait layout again.
        if (newProgress == 100) {
            this.owner.stopTimer();
            owner.webView.setVisibility(View.VISIBLE);
            owner.topWaitLayout.setVisibility(View.GONE);
        } else {
            this.owner.topWaitLayout.setVisibility(View.VISIBLE);
        }
        // Injection waits for 100 so the page's elements exist, and setting cleanPending to false
        // records that a script is now running until switchPage cleans it.
        if (AppConfig.isDownloadEnabled() && !AppConfig.isFeatureEnabled() && newProgress == 100) {
            this.owner.cleanPending = false;
            Logger.info("DiscoverFacebookFragment", "onPageStarted---url=");
            // Only a page under the Facebook prefix gets the script. It scans div and a elements
            // for a data-store JSON carrying a videoID, appends one button per video container,
            // repeats the scan every 3000 ms, and on click passes {src, id} as JSON to
            // window.Youtube.facebookDownloadVideo.
            if (owner.webView.getUrl().contains("https://m.facebook.com/")) {
                // inject the script that adds download buttons to the page's videos
                owner.webView.loadUrl("javascript:var mrgVide={startLoop:null,loop:true,clean:function(){console.log(\"margHide clean:\"+this.loop);clearInterval(this.loop)},init:function(){this.getTargetEl();console.log(\"yyyyyyyyyyyyyyyyyyyyyyyyyy this.loop =\");clearInterval(this.loop);var _this=this;this.loop=setInterval(function(){console.log(\"loop\");_this.getTargetEl()},3000)},judge:function(node){var fClass=node.getElementsByClassName(\"facebookDownloadVideo_demo\");if(fClass.length<=0){return true}return false},getUrl:function(dom){var _this=this;if(dom){var elVideo=dom;for(var j=0;j<elVideo.length;j++){var dataStore=elVideo[j].getAttribute(\"data-store\");if(dataStore){var json=JSON.parse(dataStore);if(json.videoID){var parentD=elVideo[j].parentNode;var str=\"json:\"+json.videoID;if(parentD.className==\"_2--2\"){parentD=parentD.parentNode}if(this.judge(parentD)){var bntP=this.buttonP(\"div\");var elDiv=this.createDom(\"div\",\"download\");bntP.appendChild(elDiv);var href=elVideo[j].getAttribute(\"href\");elDiv.setAttribute(\"dataSrc\",json.src);elDiv.setAttribute(\"videoId\",json.videoID);elDiv.className=\"facebookDownloadVideo_demo\";parentD.appendChild(bntP);this.elAddEvent(elDiv)}}}}}return null},download:function(sendMessage){var Message=JSON.stringify(sendMessage);console.log(\"sendMessage:\",sendMessage);if(window.Youtube){window.Youtube.facebookDownloadVideo(Message)}else{console.log(\"error can not find youtube\")}},getTargetEl:function(){var aDiv=document.getElementsByTagName(\"div\");this.getUrl(aDiv);this.finAgroup();return},GroupVideo:function(){var fClass=document.getElementsByClassName(\"_-_a _5t8z _kw0\");for(var i=0;i<fClass.length;i++){this.findA(fClass[i])}},elAddEvent:function(elDiv){_this=this;elDiv.onclick=function(e){target=e.target;var message={src:target.getAttribute(\"dataSrc\"),id:target.getAttribute(\"videoId\")};_this.download(message)}},finAgroup:function(){var elVideo=document.getElementsByTagName(\"a\");console.log(\"elVideo.length:\",elVideo.length);if(elVideo){for(var j=0;j<elVideo.length;j++){var currentDom=elVideo[j];console.log(\"1111111111111111111111111\");var dataStore=elVideo[j].getAttribute(\"data-store\");if(dataStore){var json=JSON.parse(dataStore);console.log(\"222222222222222222222222\");if(json.videoID){console.log(\"3333333333333333333333\");var parentD=currentDom.parentNode;var str=\"json:\"+json.videoID;if(this.judge(parentD)){console.log(\"44444444444444444444\");var elDiv=this.createDom(\"div\",\"download\");var href=currentDom.getAttribute(\"href\");var hrefUrl=href.substr(href.indexOf(\"src=\")+4);elDiv.style.bottom=\"0\";elDiv.style.right=\"2px\";elDiv.style.opacity=\"0.8\";elDiv.setAttribute(\"dataSrc\",unescape(hrefUrl));elDiv.setAttribute(\"videoId\",json.videoID);elDiv.className=\"facebookDownloadVideo_demo\";parentD.appendChild(elDiv);this.elAddEvent(elDiv)}}}}}},findA:function(groupNode){var elVideo=groupNode.getElementsByTagName(\"a\");var _this=this;if(elVideo){for(var j=0;j<elVideo.length;j++){var dataStore=elVideo[j].getAttribute(\"data-store\");if(dataStore){var json=JSON.parse(dataStore);if(json.videoID){var parentD=groupNode.parentNode;var str=\"json:\"+json.videoID;if(this.judge(parentD)){var bntP=this.buttonP(\"div\");var elDiv=this.createDom(\"div\",\"download\");bntP.appendChild(elDiv);var href=elVideo[j].getAttribute(\"href\");var hrefUrl=href.substr(href.indexOf(\"src=\")+4);elDiv.setAttribute(\"dataSrc\",unescape(hrefUrl));elDiv.setAttribute(\"videoId\",json.videoID);elDiv.className=\"facebookDownloadVideo_demo\";parentD.appendChild(bntP);this.elAddEvent(elDiv)}}}}}return null},buttonP:function(flag,inner){var el=document.createElement(flag);el.style.position=\"relative\";el.style.zIndex=20000;el.style.width=\"100%\";el.style.marginTop=\"2px\";el.style.borderRadius=\"5px\";el.style.textAlign=\"center\";el.style.lineHeight=\"30px\";if(inner){el.innerHTML=inner}el.style.height=\"30px\";return el},createDom:function(flag,inner){var el=document.createElement(flag);el.style.position=\"absolute\";el.style.zIndex=20000;el.style.background=\"#01a1ff\";el.style.width=\"80px\";el.style.right=\"2px\";el.style.borderRadius=\"5px\";el.style.textAlign=\"center\";el.style.lineHeight=\"30px\";el.style.color=\"#fff\";if(inner){el.innerHTML=inner}el.style.height=\"30px\";return el}};mrgVide.init();");
            }
        }
        // The base handling runs after the custom steps, and focus is requested on every progress
        // update so input stays directed at the page.
        super.onProgressChanged(view, newProgress);
        view.requestFocus();
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // The title is not shown anywhere; the override only defers to the base class.
        super.onReceivedTitle(view, title);
    }
}
