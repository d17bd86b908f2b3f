/*
 * Turns campaign XML text into a Campaign using an XmlPullParser. Each app element starts a new
 * RecApp. Child elements named id, repeat, image, package and url fill its fields from their text,
 * and the closing app tag adds it to the campaign. Any exception, including malformed XML or a
 * non-numeric repeat, makes parse return null instead of a partial campaign.
 */
package com.lu.promotion;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CampaignParser {

    String content;

    public CampaignParser(String content) {
        this.content = content;
    }

    public Campaign parse() {
        Campaign campaign = null;
        RecApp app = null;

        try {
            XmlPullParserFactory pullParserFactory;

            pullParserFactory = XmlPullParserFactory.newInstance();

            XmlPullParser parser = pullParserFactory.newPullParser();

            parser.setInput(
                    new ByteArrayInputStream(content.getBytes("UTF-8")), "UTF-8");

            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // The first event is START_DOCUMENT, so the campaign exists before any app
                        // is added.
                        campaign = new Campaign();
                        break;

                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("app")) {
                            app = new RecApp();
                        } else if (parser.getName().equals("id")) {
                            // Steps onto the element's text; for an empty element such as <id/>
                            // the parser lands on the end tag, getText gives null and the field
                            // stays unset.
                            parser.next();
                            String id = parser.getText();
                            // Fields are set only inside an app element; a matching tag outside
                            // one is ignored because app is null there.
                            if (app != null && id != null) {
                                app.setId(id);
                            }
                        } else if (parser.getName().equals("repeat")) {
                            parser.next();
                            String repeat = parser.getText();
                            if (app != null && repeat != null) {
                                // Example: <repeat>3</repeat> sets a display limit of 3, while
                                // <repeat>x</repeat> throws and the whole parse returns null.
                                app.setDisplayLimit(Integer.parseInt(repeat));
                            }
                        } else if (parser.getName().equals("image")) {
                            parser.next();
                            String image = parser.getText();
                            if (app != null && image != null) {
                                app.setImageUrl(image);
                            }
                        } else if (parser.getName().equals("package")) {
                            parser.next();
                            String packageName = parser.getText();
                            if (app != null && packageName != null) {
                                app.setPackageName(packageName);
                            }
                        }  else if (parser.getName().equals("url")) {
                            parser.next();
                            String url = parser.getText();
                            if (app != null && url != null) {
                                app.setUrl(url);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals("app")) {
                            campaign.addApp(app);
                            // Clearing app stops later tags from writing into an app that has
                            // already been added.
                            app = null;
                        }
                        break;
                }

                // After a child's text is consumed above, this moves on to that child's end tag,
                // which no case handles.
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            campaign = null;
        }

        return campaign;
    }
}
