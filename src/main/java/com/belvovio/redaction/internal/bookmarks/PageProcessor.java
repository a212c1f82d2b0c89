package com.belvovio.redaction.internal.bookmarks;

import com.belvovio.redaction.internal.layout2.DefaultRendererFactory;
import com.belvovio.redaction.internal.layout2.RenderTask;
import com.belvovio.redaction.internal.layout2.Renderer;
import com.belvovio.redaction.internal.layout2.RendererFactory;
import com.belvovio.redaction.internal.codesets.internal.paging.TaskInfo;
import com.belvovio.redaction.internal.codesets.internal.processing.ElementBase;
import com.belvovio.redaction.internal.codesets.internal.runtime.NumericHelper;
import com.belvovio.redaction.internal.codesets.internal.scheduling.Scheduler;
import com.belvovio.redaction.internal.codesets.internal.shapes.ShapeElement;
import com.belvovio.redaction.internal.codesets.ms.System.Disposable;
import com.belvovio.redaction.internal.codesets.ms.System.Int32Extensions;
import com.belvovio.redaction.internal.codesets.ms.System.StringExtensions;

import java.util.Iterator;

public class PageProcessor extends ElementBase
{
	private RendererFactory rendererFactory;
	private boolean layoutEnabled = true;
	private NameRegistry pageCache;
	private com.belvovio.redaction.internal.codesets.internal.content.PageContent pageContent;
	private com.belvovio.redaction.internal.codesets.internal.document.ElementDispatcher dispatcher = new com.belvovio.redaction.internal.codesets.internal.document.ElementDispatcher();

	/// <summary>
	/// Page renderer that receives the processed elements.
	/// </summary>
	protected PageRenderer renderer;

	/// <summary>
	/// Factory that creates render tasks.
	/// </summary>
	public final RendererFactory getRendererFactory()
	{
		return rendererFactory;
	}

	/// <summary>
	/// Registry of named nodes and of listeners waiting for them.
	/// </summary>
	public final NameRegistry getPageCache()
	{
		return pageCache;
	}

	public final PageRenderer getRenderer()
	{
		return renderer;
	}

	/// <summary>
	/// Identifies whether layout is enabled for the document.
	/// </summary>
	public final boolean isLayoutEnabled()
	{
		return layoutEnabled;
	}

	/// <summary>
	/// Processes content of a page.
	/// </summary>
	/// <param name="context">The document context.</param>
	/// <param name="pageNumber">The page number.</param>
	/// <param name="options">The render options.</param>
	public PageProcessor(com.belvovio.redaction.internal.codesets.internal.document.DocumentContext context, String pageNumber, com.belvovio.redaction.internal.codesets.internal.options.RenderOptions options)
	{
		super(context);
		// initRenderer runs before rendererFactory and pageCache are set, so it cannot rely on
		// them.
		initRenderer(context, pageNumber, options);
		rendererFactory = context.getOptions().getRendererFactory();
		// Falls back to DefaultRendererFactory, so getRendererFactory never returns null after
		// construction.
		if (rendererFactory == null)
		{
			rendererFactory = new DefaultRendererFactory();
		}
		pageCache = new NameRegistry();
		layoutEnabled = context.isLayoutEnabled();
	}

	protected final void initRenderer(com.belvovio.redaction.internal.codesets.internal.document.DocumentContext context, String pageNumber, com.belvovio.redaction.internal.codesets.internal.options.RenderOptions options)
	{
		renderer = new ElementRenderer(context, pageNumber, pageState, options);
	}

	@Override
	public void onInit()
	{
	}

	@Override
	public void onPageContent(com.belvovio.redaction.internal.codesets.internal.content.PageContent value)
	{
		com.belvovio.redaction.internal.codesets.internal.annotations.Annotation2 background = value.getBackground();
		if (background != null)
		{
			renderer.setBackground(background);
		}
	}

	/**
	 * Set by startTask and cleared by finishTask; while it is set, processContent does not add the
	 * page items.
	 */
	private Renderer currentTask;

	private int idCounter = 0;

	private void finishTask(com.belvovio.redaction.internal.codesets.internal.paging.TaskInfo taskInfo)
	{
		// Clearing currentTask makes a repeated call a no-op, as when onComplete follows a
		// processContent that already finished the task.
		if (currentTask != null)
		{
			// Task info is set before finish so the task has it while finishing.
			currentTask.setTaskInfo(taskInfo);
			currentTask.finish();
			currentTask = null;
		}

	}

	@Override
	public void onContentEvent(com.belvovio.redaction.internal.codesets.internal.content.ContentEvent value)
	{
		processContent((com.belvovio.redaction.internal.codesets.internal.content.ContentNode)value);
	}

	private void processContent(com.belvovio.redaction.internal.codesets.internal.content.ContentNode value)
	{
		// Kept for onComplete; only the page content of the latest event remains.
		pageContent = value.getPageContent();
		// Nested items are handled after the top-level items.
		if (currentTask == null)
		{
			addItems(pageContent.getItems());
			if (pageContent.getNestedContent() != null)
			{
				addItems(pageContent.getNestedContent().getItems());
			}
		}
		// The task is finished before the node is completed.
		finishTask(value.getTaskInfo());
		value.complete();
	}

	private void addItems(com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<com.belvovio.redaction.internal.codesets.internal.items.ContentItem> value)
	{
		Iterator iterator = value.getIterator();
		try
		{
			while (iterator.hasNext())
			{
				com.belvovio.redaction.internal.codesets.internal.items.ContentItem item = (com.belvovio.redaction.internal.codesets.internal.items.ContentItem) iterator.next();
				handleRequest(new NamedNodeAdapter(item));
			}
		}
		finally
		{
			// Runs even if handleRequest throws, so a disposable iterator is always released.
			if (NumericHelper.is(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	/// <summary>
	/// Start task.
	/// </summary>
	/// <param name="value">The value.</param>
	@Override
	public void startTask(com.belvovio.redaction.internal.codesets.internal.content.ContentEvent value)
	{
		try
		{
			// Without task data no task is created and currentTask keeps its value.
			if (value.getTaskData() != null)
			{
				RenderTask task = getRendererFactory().createTask(this, value);
				task.start();
				// Assigned only after start returns, so a throwing start leaves currentTask
				// unchanged.
				currentTask = task;
			}
		}
		finally
		{
			// The scheduler is flushed whether or not a task started or threw.
			Scheduler.getInstance().flush();
		}

	}

	/// <summary>
	/// Passes a content node and its request flags to the element dispatcher.
	/// </summary>
	/// <param name="node">Current content node.</param>
	/// <param name="requests">The request flags.</param>
	public final void dispatch(com.belvovio.redaction.internal.codesets.internal.content.ContentNode node, int requests)
	{
		dispatcher.dispatch(node, requests);
	}

	/// <summary>
	/// Finishes the current task, hands link annotations and the shape element over and resolves pending names.
	/// </summary>
	@Override
	public void onComplete()
	{
		finishTask((TaskInfo)null);
		if (pageContent != null)
		{
			com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList<com.belvovio.redaction.internal.codesets.internal.links.LinkAnnotation> linkAnnotations = pageContent.getLinkAnnotations();
			if (linkAnnotations != null)
			{
				// The list is drained from the front and is empty afterwards.
				while (linkAnnotations.size() > 0)
				{
					com.belvovio.redaction.internal.codesets.internal.links.LinkAnnotation annotation = linkAnnotations.getItem(0);
					linkAnnotations.removeAt(0);
					handleRequest(new ItemTask(annotation));
				}
			}

			ShapeElement element = pageContent.getShapeElement();
			if (element != null)
			{
				BookmarkNode node = new BookmarkNode(element);
				handleRequest(node);
				if (!node.isEmpty())
				{
					renderer.addElement(node);
				}
			}

			// Names are resolved only after the link annotations and the shape node have
			// registered their listeners.
			pageCache.resolve(pageContent.getPageId());
		}
		// Runs even when no page content arrived.
		renderer.complete();
	}

	/// <summary>
	/// Links a named entry listener to already known nodes or registers it as waiting, then passes the request to the renderer.
	/// </summary>
	/// <param name="node">The element request.</param>
	private void handleRequest(ElementRequest node)
	{
		if (NumericHelper.isInstanceOf(node, NamedEntryListener.class))
		{
			NamedEntryListener listener = (NamedEntryListener)node;
			for (String name : listener.getChildNames())
			{
				com.belvovio.redaction.internal.codesets.Collections.Generic.GenericList childNodes = pageCache.getNodes(name);
				// A null and an empty node list both count as unknown: the name is requested and
				// the listener waits in pageCache.
				if (childNodes == null || childNodes.size() == 0)
				{
					ServiceFinder.find(getContext().getServices()).requestName(this, node.getKind(), name);
					pageCache.addListener(name, listener);
				}
				else
				{
					listener.notifyChanged(name, childNodes);
				}
			}

			// A listener reaches the renderer here only when it reports empty after all its names
			// are handled.
			if (listener.isEmpty())
			{
				renderer.addElement(node);
			}
		}
		else
		{
			renderer.addElement(node);
		}
	}

	/// <summary>
	/// Gets a new element id and increments the counter.
	/// </summary>
	/// <returns>Returns a new id value.</returns>
	public final String nextId()
	{
		// Ids start at "P1" and are unique only within this processor; past Integer.MAX_VALUE the
		// counter wraps to negative.
		++idCounter;
		return StringExtensions.concat("P", Int32Extensions.toString(idCounter));
	}

}
