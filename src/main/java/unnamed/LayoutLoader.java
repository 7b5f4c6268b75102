/*
 * Parses a layout XML asset into actor models once, in the constructor, and keeps them in a map
 * keyed by name that findModel queries. parseActors walks the pull parser's events and builds the
 * model type that matches each element. It fills the shared fields through readAttributes and
 * calls itself for the contents of each Group element, so the model tree follows the XML nesting.
 * The constructor keeps only the map, not the returned top-level list. Names must be unique over
 * the whole file, and dispose drops the map, after which findModel cannot be used.
 */
package unnamed;

import android.text.TextUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class LayoutLoader implements Disposable {

    /**
     * Any exception while reading or parsing, including a duplicate name or an unknown tag, is
     * rethrown as GdxRuntimeException, and the stream is closed in every case.
     */
    public LayoutLoader(final String layoutPath) {
        super();
        // The check is case-sensitive, so a name ending in .XML is rejected.
        if (!layoutPath.endsWith(".xml")) {
            throw new IllegalArgumentException("The file is not a xml file");
        } else {
            InputStream inputStream = null;
            InputStream inputStream1;
            try {
                // Created before parsing because parseActors adds to it.
                this.models = new HashMap<>();
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                inputStream = Gdx.files.internal(layoutPath).read();
                // A null encoding lets the parser work out the encoding itself.
                parser.setInput(inputStream, (String)null);
                this.reader = new XmlReader(parser);
                this.parseActors();
            } catch (Exception exception) {
                throw new GdxRuntimeException(exception);
            } finally {
                // An error from close is ignored so it cannot replace the parse outcome.
                inputStream1 = inputStream;
                if (inputStream1 != null) {
                    try {
                        inputStream1.close();
                    } catch (IOException e) {
                    }
                }

            }

        }

    }

    private Map<String, ActorModel> models;
    private XmlReader reader;

    /**
     * Collects the models at one nesting level and returns at the end of the document or at a
     * Group end tag. For <Group><Image/></Group>, the outer call reads the Group, moves past its
     * start tag and recurses. The inner call adds the Image, stops at </Group> and returns
     * [Image], and the outer call then steps past </Group> itself.
     */
    private List<ActorModel> parseActors() throws Exception {
        List<ActorModel> actors=new ArrayList<>();
        // Starts from the current event, which is START_DOCUMENT on the first call and the first
        // event after a Group's start tag on recursive calls.
        int tag=reader.parser.getEventType();
        while(tag!= XmlPullParser.END_DOCUMENT){
            GroupModel groupModel;
            ActorModel actorModel=null;
            switch (tag){
                case XmlPullParser.START_TAG:
                    XmlReader reader=this.reader;
                    String tagName=reader.getTagName();
                    if ("Group".equalsIgnoreCase(tagName)) {
                        //GROUP ACTOR
                        groupModel =new GroupModel();
                        actorModel=groupModel;
                        this.readAttributes(groupModel, reader);
                        // The parser must move past the Group's start tag first; otherwise the
                        // recursive call would see the same tag and recurse without end.
                        reader.next();
                        groupModel.children=this.parseActors();
                    }else if ("Actor".equalsIgnoreCase(tagName)) {
                        //ACTOR
                        actorModel=new ActorModel();
                        this.readAttributes(actorModel, reader);
                    }else if ("Image".equalsIgnoreCase(tagName)) {
                        //IMAGE ACTOR
                        ImageModel model = new ImageModel();
                        actorModel = model;
                        this.readAttributes(actorModel, reader);
                        model.source = reader.getAttribute("src");
                        model.ninePatch = reader.getBooleanAttribute("np", false);
                        model.ninePatchLeft = reader.getIntAttribute("npLeft", 0);
                        model.ninePatchRight = reader.getIntAttribute("npRight", 0);
                        model.ninePatchTop = reader.getIntAttribute("npTop", 0);
                        model.ninePatchBottom = reader.getIntAttribute("npBottom", 0);
                    }else if ("Button".equalsIgnoreCase(tagName)) {
                        //Button
                        ButtonModel model = new ButtonModel();
                        actorModel = model;
                        this.readAttributes(actorModel, reader);
                        model.upSource = reader.getAttribute("up");
                        model.downSource = reader.getAttribute("down");
                        model.checkedSource = reader.getAttribute("checked");
                        model.checkedOverSource = reader.getAttribute("checkedOver");
                        model.overSource = reader.getAttribute("over");
                        model.disabledSource = reader.getAttribute("disabled");
                    } else {
                        //Label
                        if (!"Label".equalsIgnoreCase(tagName)) {
                            // Every element, the root included, must be one of the five tags
                            // handled above, or parsing stops here.
                            throw new XmlPullParserException("Unknown tag founded: " + tagName + ", available are Actor, Group");
                        }

                        LabelModel model = new LabelModel();
                        actorModel = model;
                        this.readAttributes(actorModel, reader);
                        model.fontName = reader.getAttribute("fontName");
                        String fontFace = reader.getAttribute("fontFace");
                        model.fontFace = fontFace;
                        model.fontSize = reader.getIntAttribute("fontSize", 0);
                    }
                    if(actorModel!=null) {
                        // The map is shared by all levels, so a name may appear only once in the
                        // whole file. A Group is stored after its children, because the recursion
                        // happened above.
                        if(models.containsKey(actorModel.name))
                            throw new IllegalArgumentException("Actor with name "+actorModel.name+" is already added");
                        models.put(actorModel.name,actorModel);
                        actors.add(actorModel);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Setting tag only ends this loop; the end tag is left for the caller's next()
                    // to step past.
                    if ("Group".equalsIgnoreCase(this.reader.getTagName())) {
                        tag=XmlPullParser.END_DOCUMENT;
                    }
                    break;
                default:
                    break;
            }
            if(tag!=XmlPullParser.END_DOCUMENT)
                tag = this.reader.next();
        }
        return actors;
    }

    /**
     * Returns null when no model has that name.
     */
    public final ActorModel findModel(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Name can not be null");
        } else {
            return (ActorModel)this.models.get(name);
        }
    }

    /**
     * Missing numeric attributes become 0, scaleX and scaleY included, and visible defaults to
     * true. The align text is split on '|' and matched case-insensitively, with unknown parts
     * ignored, so 'top|left' gives 2 | 8 = 10.
     */
    private void readAttributes(ActorModel actorModel, XmlReader reader) {
        actorModel.name = reader.getAttribute("name");
        actorModel.x = reader.getFloatAttribute("x", 0.0F);
        actorModel.y = reader.getFloatAttribute("y", 0.0F);
        actorModel.originX = reader.getFloatAttribute("originX", 0.0F);
        actorModel.originY = reader.getFloatAttribute("originY", 0.0F);
        actorModel.scaleX = reader.getFloatAttribute("scaleX", 0.0F);
        actorModel.scaleY = reader.getFloatAttribute("scaleY", 0.0F);
        actorModel.paddingLeft = reader.getFloatAttribute("paddingLeft", 0.0F);
        actorModel.paddingRight = reader.getFloatAttribute("paddingRight", 0.0F);
        actorModel.paddingTop = reader.getFloatAttribute("paddingTop", 0.0F);
        actorModel.paddingBottom = reader.getFloatAttribute("paddingBottom", 0.0F);
        actorModel.width = reader.getFloatAttribute("width", 0.0F);
        actorModel.height = reader.getFloatAttribute("height", 0.0F);
        String align = reader.getAttribute("align");
        // bit values match libGDX's Align constants
        int alignment = 0;
        // TextUtils.isEmpty covers both null and an empty string, and either one leaves alignment
        // at 0.
        if (!TextUtils.isEmpty(align)) {
            for (String part : align.split("\\|")) {
                if ("left".equalsIgnoreCase(part)) {
                    alignment |= 8;
                } else if ("right".equalsIgnoreCase(part)) {
                    alignment |= 16;
                } else if ("top".equalsIgnoreCase(part)) {
                    alignment |= 2;
                } else if ("bottom".equalsIgnoreCase(part)) {
                    alignment |= 4;
                } else if ("center".equalsIgnoreCase(part)) {
                    alignment |= 1;
                }
            }
        }

        actorModel.align = alignment;
        actorModel.visible = reader.getBooleanAttribute("visible", true);
        actorModel.color = reader.getAttribute("color");
    }

    @Override
    public final void dispose() {
        // Models already returned by findModel stay usable; only the loader's own references are
        // dropped.
        this.models.clear();
        this.models = (Map)null;
        this.reader = (XmlReader)null;
    }
}
